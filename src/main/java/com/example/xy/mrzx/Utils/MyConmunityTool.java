/*
 * Callback interface passing a single integer to an implementer.
 */
package com.example.xy.mrzx.Utils;

public interface MyConmunityTool {
    void setdata(int item);
}
