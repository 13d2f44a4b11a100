package mod.lwhrvw.astrocraft.deepsky;

import com.google.gson.annotations.JsonAdapter;

import mod.lwhrvw.astrocraft.SpyglassManager;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_2960;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * A skybox is an area of the Earth sky that is textured with six textures, one for each side of a cube.  A separate
 * set of textures may be given for use with the spyglass.
 */
public class Skybox extends DeepskyObject {
    public Textures textures;

    public Textures spyglass;

    public class Textures {
        @JsonAdapter(class_2960.class_2961.class)
        public class_2960 pz, nz;
        @JsonAdapter(class_2960.class_2961.class)
        public class_2960 py, ny;
        @JsonAdapter(class_2960.class_2961.class)
        public class_2960 px, nx;
    }

    @Override
    // The Skybox occupies the entire sky 'globe'.
    public double getArea() {
        // 64800 square degrees covers the whole sky, so the area check always passes.
        return 64800d;
    }

    /**
     * Draws a transformed texture onto each side of the cube.
     *
     * @param matrix    Transformation matrix onto the unit sphere.
     * @param scale     Magnification scale
     * @param bonus     Magnitude adjustment in low light
     */
    @Override
    public void render(Matrix4f matrix, float scale, double bonus) {
        setupRender(scale, bonus);
        RenderUtils.BufferHelper bufferHelper = new RenderUtils.BufferHelper(1, 1).texture();

        // The spyglass set is used only when it is given; textures must not be null for normal
        // viewing.
        Textures textureSet = SpyglassManager.isInUse() && spyglass != null ? spyglass : textures;

        // Render each side with its own rotation of the transformation matrix.
        Matrix4f base = genMatrix(matrix);
        RenderUtils.setShaderTextureWithName(textureSet.pz);
        // pz is drawn unrotated; the other five faces come from 90 and 180 degree turns about the
        // axes.
        bufferHelper.draw(new Matrix4f(base));

        RenderUtils.setShaderTextureWithName(textureSet.py);
        bufferHelper.draw(new Matrix4f(base).rotate(class_7833.field_40717.rotationDegrees(90)));

        RenderUtils.setShaderTextureWithName(textureSet.px);
        bufferHelper.draw(new Matrix4f(base).rotate(class_7833.field_40714.rotationDegrees(90)));

        RenderUtils.setShaderTextureWithName(textureSet.nz);
        bufferHelper.draw(new Matrix4f(base).rotate(class_7833.field_40714.rotationDegrees(180)));

        RenderUtils.setShaderTextureWithName(textureSet.ny);
        bufferHelper.draw(new Matrix4f(base).rotate(class_7833.field_40718.rotationDegrees(90)));

        RenderUtils.setShaderTextureWithName(textureSet.nx);
        bufferHelper.draw(new Matrix4f(base).rotate(class_7833.field_40713.rotationDegrees(90)));
    }
}
