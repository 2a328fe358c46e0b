/*
 * Stand-in for fragmentanimations' FlipAnimation (a fragment animation library), written from the
 * project's callers: a card flip. The leaving view turns from 0 to 180 degrees and the entering
 * view from -180 to 0, each hidden while it faces away, so the old view turns until it is
 * edge-on and the new one turns in from edge-on. LEFT and RIGHT turn the view about its vertical
 * axis, UP and DOWN about its horizontal one; the edge on the side of the direction moves away
 * from the eye first. The perspective is worked out here, so it needs no 3D camera.
 */
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int direction;
    private final boolean enter;
    private final float[] corners = new float[8];
    private final float[] turnedCorners = new float[8];
    private float halfWidth;
    private float halfHeight;
    private float eyeDistance;

    private FlipAnimation(int direction, boolean enter) {
        this.direction = direction;
        this.enter = enter;
    }

    public static Animation create(int direction, boolean enter, long duration) {
        FlipAnimation animation = new FlipAnimation(direction, enter);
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
        if (direction == UP || direction == LEFT) {
            degrees = -degrees;
        }
        if (Math.abs(degrees) >= 90f) {
            t.setAlpha(0f);
            return;
        }
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        boolean aboutVerticalAxis = direction == LEFT || direction == RIGHT;
        for (int i = 0; i < 8; i += 2) {
            // Corners in the order top left, top right, bottom right, bottom left, from the centre.
            float x = (i == 2 || i == 4) ? halfWidth : -halfWidth;
            float y = i < 4 ? -halfHeight : halfHeight;
            float depth = (aboutVerticalAxis ? x : y) * sin;
            float scale = eyeDistance / (eyeDistance + depth);
            corners[i] = x + halfWidth;
            corners[i + 1] = y + halfHeight;
            turnedCorners[i] = (aboutVerticalAxis ? x * cos : x) * scale + halfWidth;
            turnedCorners[i + 1] = (aboutVerticalAxis ? y : y * cos) * scale + halfHeight;
        }
        t.getMatrix().setPolyToPoly(corners, 0, turnedCorners, 0, 4);
    }
}
