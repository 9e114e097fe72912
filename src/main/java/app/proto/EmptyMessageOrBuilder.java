package app.proto;

import c.c.h.u;

/**
 * Declares no members of its own; all come from u.
 */
public interface EmptyMessageOrBuilder extends
        u {

}
