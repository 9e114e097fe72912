package app.proto;

import c.c.h.u;

/**
 * Implemented by both StringMessage and its Builder.
 */
public interface StringMessageOrBuilder extends
        u {

}
