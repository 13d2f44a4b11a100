package mod.lwhrvw.astrocraft.deepsky;

import com.google.gson.annotations.JsonAdapter;

import mod.lwhrvw.astrocraft.utils.RenderUtils;

import org.joml.Matrix4f;

/**
 * Nebula objects are simple billboards that appear like objects in the sky.  It is the default DSO type.
 */
public class Nebula extends DeepskyObject {
    @JsonAdapter(DSOLoader.AngleDeserializer.class)
    public double width;
    @JsonAdapter(DSOLoader.AngleDeserializer.class)
    public double height;

    @Override
    public double getArea() {
        return width * height;
    }

    @Override
    public void render(Matrix4f matrix, float scale, double bonus) {
        setupRender(scale, bonus);
        // The width and height are full angles in degrees, and they are halved and converted to
        // radians for the half-extent.
        new RenderUtils.BufferHelper(0.017453292F * (float) height / 2, 0.017453292F * (float) width / 2).texture().draw(genMatrix(matrix));
    }
}
