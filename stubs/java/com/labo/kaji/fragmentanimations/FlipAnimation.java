/*
 * Stand-in for fragmentanimations' FlipAnimation (a fragment animation library), written from the
 * project's callers: a card flip. The leaving view turns from 0 to 180 degrees and the entering
 * view from -180 to 0, each hidden while it faces away, so the old view turns until it is
 * edge-on and the new one turns in from edge-on. The project asks only for direction 4 (right):
 * the view turns about its vertical axis, its right edge moving away from the eye first. The
 * perspective is worked out here, so it needs no 3D camera.
 */
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private final boolean enter;
    private final float[] corners = new float[8];
    private final float[] turnedCorners = new float[8];
    private float halfWidth;
    private float halfHeight;
    private float eyeDistance;

    private FlipAnimation(boolean enter) {
        this.enter = enter;
    }

    public static Animation create(int direction, boolean enter, long duration) {
        FlipAnimation animation = new FlipAnimation(enter);
        animation.setDuration(duration);
        return animation;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        halfWidth = width / 2f;
        halfHeight = height / 2f;
        eyeDistance = 2f * Math.max(width, height);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = enter ? 180f * (interpolatedTime - 1f) : 180f * interpolatedTime;
        if (Math.abs(degrees) >= 90f) {
            t.setAlpha(0f);
            return;
        }
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        for (int i = 0; i < 8; i += 2) {
            // Corners in the order top left, top right, bottom right, bottom left, from the centre.
            float x = (i == 2 || i == 4) ? halfWidth : -halfWidth;
            float y = i < 4 ? -halfHeight : halfHeight;
            float depth = x * sin;
            float scale = eyeDistance / (eyeDistance + depth);
            corners[i] = x + halfWidth;
            corners[i + 1] = y + halfHeight;
            turnedCorners[i] = x * cos * scale + halfWidth;
            turnedCorners[i + 1] = y * scale + halfHeight;
        }
        t.getMatrix().setPolyToPoly(corners, 0, turnedCorners, 0, 4);
    }
}
