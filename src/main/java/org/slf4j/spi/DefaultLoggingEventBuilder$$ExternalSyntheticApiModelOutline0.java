/*
 * Static helper that returns whatever the given cache object's get method yields for a class key.
 */
package org.slf4j.spi;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class DefaultLoggingEventBuilder$$ExternalSyntheticApiModelOutline0 {
    public static Object lookup(ClassValueCtorCache$cache$1 classValueCtorCache$cache$1, Class cls) {
        // A null cache argument throws NullPointerException here.
        return classValueCtorCache$cache$1.get(cls);
    }
}
