/*
 * Public final class with no fields or methods, so it holds no state or behavior.
 */
package com.vr.vrplayer2;

public final class EmptyMarker {
}
