/*
 * Holds two ReplyModel records, first and last. Each side therefore carries ctime, pic, content
 * and suggest.
 */
package com.example.xy.mrzx.Model;

/**
 * 术前术后对比 (_diary/diary/pic_compare 的 data): 时间段内第一篇和最后一篇日记
 */
public class PreposcontrastModel {
    private ReplyModel first;
    private ReplyModel last;

    public ReplyModel getFirst() {
        return first;
    }

    public ReplyModel getLast() {
        return last;
    }
}
