// Stand-in for Flipboard's GoldenGate library (com.flipboard.goldengate:api 1.x, never taken from a registry): small in-tree replacement.
package com.flipboard.goldengate;

import java.lang.reflect.Type;

public interface JsonSerializer {
    <T> String toJson(T stuff);

    <T> T fromJson(String json, Type type);
}
