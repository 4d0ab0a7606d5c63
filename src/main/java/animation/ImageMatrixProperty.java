/*
 * Animates an ImageView's image matrix: set hands the given Matrix to the view, and get copies the
 * view's current matrix into one Matrix owned by this property instance.
 */
package animation;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public final class ImageMatrixProperty extends Property
{
    public final Matrix matrix;
    
    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
        this.matrix = new Matrix();
    }
    
    @Override
    public final Object get(final Object target) {
        final ImageView imageView = (ImageView)target;
        // Every get returns this same Matrix, so a caller that keeps a result must copy it before
        // the next get overwrites it.
        final Matrix matrix = this.matrix;
        matrix.set(imageView.getImageMatrix());
        return matrix;
    }
    
    @Override
    public final void set(final Object target, final Object value) {
        ((ImageView)target).setImageMatrix((Matrix)value);
    }
}
