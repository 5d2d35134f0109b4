package com.example.xy.mrzx.Model;

/**
 * 地址(省市区)实体
 */
public class AddressModel {
}
