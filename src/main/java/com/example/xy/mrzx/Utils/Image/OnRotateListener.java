/*
 * Callback receiving x and y deltas and an angle delta for a rotation.
 */
package com.example.xy.mrzx.Utils.Image;

/**
 * 监听
 */
interface OnRotateListener {

    void onRotate(float deltaX, float deltaY, float deltaAngle);
}
