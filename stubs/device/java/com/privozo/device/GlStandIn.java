// Stand-in for the device's OpenGL ES driver: draws nothing and answers what a driver would, so
// that libGDX's SpriteBatch, shaders, textures and pixmaps can be built.
package com.privozo.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

final class GlStandIn {
    private static int nextName = 1;

    static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
            (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                    int pname = (Integer) args[1];
                    // Compile and link succeed; a program has no active attributes or uniforms.
                    ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                }
                if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                    IntBuffer names = (IntBuffer) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) names.put(names.position() + i, nextName++);
                    return null;
                }
                return answer(name, method.getReturnType());
            });

    /**
     * This GL10 answers every call through answer() alone, so glGenTextures and similar calls that
     * take an IntBuffer leave it unchanged, unlike a driver, which writes the new names into it;
     * the GL20 proxy above does fill them.
     */
    static final GL10 GL10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> answer(method.getName(), method.getReturnType()));

    /** New objects get fresh names; every other query answers 0, "" or false, as an idle driver would. */
    private static Object answer(String name, Class<?> type) {
        if (type == String.class) return "";
        if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? nextName++ : 0;
        if (type == boolean.class) return Boolean.FALSE;
        if (type == float.class) return 0f;
        return null;
    }

    private GlStandIn() {
    }
}
