package com.example.xy.mrzx.Model;

/**
 * 首页推荐项目 (common/opition/get_project 的 data[])，字段与项目列表条目相同
 */
public class PriectListModul extends ProjectModel {
}
