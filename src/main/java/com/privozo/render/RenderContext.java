/*
 * Keeps one shared PartRenderer in a static field, created when the class loads.
 */
package com.privozo.render;

/**
 * The renderer ElementContainer draws its parts with.
 */
public class RenderContext {
    public static PartRenderer renderer = new PartRenderer();
}
