// Stand-in for Mojang DataFixerUpper's Codec: decodes a value from JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    Codec<String> STRING = JsonElement::getAsString;
    A decode(JsonElement json);
    default MapCodec<A> fieldOf(String name) { return json -> decode(json.get(name)); }
}
