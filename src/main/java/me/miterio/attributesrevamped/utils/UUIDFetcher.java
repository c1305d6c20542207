package me.miterio.attributesrevamped.utils;

import java.io.IOException;
import java.util.UUID;

import me.miterio.AttributesRevamped.Util;

/**
 * Turns a player name into a UUID through the profile lookup of Util.
 */
public class UUIDFetcher {

    /**
     * Throws IOException when the lookup finds no profile for the name.
     */
    public static UUID getUUID(String name) throws IOException {
        String id = Util.getUUIDFromName(name);
        if (id == null) {
            throw new IOException("No profile found for " + name);
        }
        // The profile id has no dashes. They go in to give the 8-4-4-4-12 form.
        return UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }

}
