package panning;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.evsanor.pressreader.android.reading.seltanix.views.animatedimage.AnimatedImageView;

/**
 * One step of an image pan: zoom and offset move from their start values by the animated fraction
 * of their deltas. Offsets are positive distances into the image, so the image is translated by
 * their negatives.
 */
public final class PanUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatedImageView view;
    public final float startZoomX;
    public final float deltaZoomX;
    public final float startZoomY;
    public final float deltaZoomY;
    public final float startPosX;
    public final float deltaPosX;
    public final float startPosY;
    public final float deltaPosY;

    public PanUpdateListener(AnimatedImageView view, float startZoomX, float deltaZoomX, float startZoomY, float deltaZoomY,
                             float startPosX, float deltaPosX, float startPosY, float deltaPosY) {
        this.view = view;
        this.startZoomX = startZoomX;
        this.deltaZoomX = deltaZoomX;
        this.startZoomY = startZoomY;
        this.deltaZoomY = deltaZoomY;
        this.startPosX = startPosX;
        this.deltaPosX = deltaPosX;
        this.startPosY = startPosY;
        this.deltaPosY = deltaPosY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        Matrix matrix = new Matrix();
        matrix.setScale(startZoomX + deltaZoomX * fraction, startZoomY + deltaZoomY * fraction);
        matrix.postTranslate(-(Math.abs(startPosX) + deltaPosX * fraction), -(Math.abs(startPosY) + deltaPosY * fraction));
        view.setImageMatrix(matrix);
    }
}
