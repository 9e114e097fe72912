package app.proto;

import c.c.h.l;
import c.c.h.n;
import c.c.h.w;

import java.io.IOException;

/**
 * Holds one string field, number 1; an empty string is treated as unset.
 */
public final class StringMessage extends
        l<StringMessage, StringMessage.Builder> implements
        StringMessageOrBuilder {
    public StringMessage() {
        // Starts as "" so the isEmpty checks below never meet null.
        text_ = "";
    }
    // Field number 1.
    public String text_;

    @Override
    public void a(c.c.h.h_2 output) throws IOException {
        // Must match b(): an empty text is neither written nor counted, so the default message has
        // size 0.
        if (!text_.isEmpty()) {
            output.a(1, text_);
        }
    }

    @Override
    public int b() {
        // -1 until the size has been computed once.
        int size = this.e;
        // Computed once, then the cached value in e is returned on later calls.
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!text_.isEmpty()) {
            size += c.c.h.h_2.b(1, text_);
        }
        this.e = size;
        return size;
    }

    public static final class Builder extends
            l.b_2<
            StringMessage, Builder> implements
            StringMessageOrBuilder {
        /**
         * Relies on DEFAULT_INSTANCE, so it must be set before any Builder is made.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object a(
            l.j_2 method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StringMessage();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                l.k_2 visitor = (l.k_2) arg0;
                StringMessage other = (StringMessage) arg1;
                // Each side's value goes to the visitor with a flag for whether it is non-empty.
                text_ = visitor.a(
                        !text_.isEmpty(), text_,
                        !other.text_.isEmpty(), other.text_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                c.c.h.g_2 input =
                        (c.c.h.g_2) arg0;
                c.c.h.j_2 extensionRegistry =
                        (c.c.h.j_2) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 0 ends the input.
                        int tag = input.j();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // A false result from e ends the loop early.
                                if (!input.e(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 ((1 << 3) | 2), the
                            // length-delimited string.
                            case 10: {
                                text_ = input.i();
                                break;
                            }
                        }
                    }
                } catch (n e) {
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    // Both exception kinds leave as RuntimeException; the IOException's message is
                    // carried inside an n.
                    throw new RuntimeException(
                            new n(
                                    e.getMessage()));
                }
            }
            // MERGE_FROM_STREAM has no return and falls through here, so a finished merge returns
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                w<StringMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (StringMessage.class) {
                        // Read again under the lock so only one parser is ever stored.
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new l.c_2<StringMessage>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static final StringMessage DEFAULT_INSTANCE;
    static {
        StringMessage defaultInstance = new StringMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.f();
    }

    /**
     * Volatile so the unlocked first read in GET_PARSER sees a fully built parser.
     */
    public static volatile w<StringMessage> PARSER;

}
