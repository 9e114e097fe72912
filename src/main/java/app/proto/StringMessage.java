/*
 * Holds one string field, number 1, as a protobuf lite message. writeTo and getSerializedSize
 * write and measure it, and leave it out when it is empty. dynamicMethod answers the runtime's
 * requests to create instances and builders, visit fields, merge from a stream and supply the
 * parser. Parsing reads tags until 0, stores tag 10 into text_ and skips any other field. A shared
 * immutable DEFAULT_INSTANCE is built in a static block, and the parser is created lazily from it
 * under a class lock.
 */
package app.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Instances start with text_ empty, and writeTo, getSerializedSize and VISIT all read an empty
 * text_ as the field being absent.
 */
public final class StringMessage extends
        GeneratedMessageLite<StringMessage, StringMessage.Builder> implements
        StringMessageOrBuilder {
    public StringMessage() {
        text_ = "";
    }
    // Field number 1.
    public String text_;

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Must match getSerializedSize(): an empty text is neither written nor counted, so the default message has
        // size 0.
        if (!text_.isEmpty()) {
            output.writeString(1, text_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 until the size has been computed once.
        int size = this.memoizedSerializedSize;
        // Computed once, then the cached value in memoizedSerializedSize is returned on later calls.
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!text_.isEmpty()) {
            // computeStringSize counts the tag, the length prefix and the UTF-8 bytes; for example
            // "hi" gives 1 + 1 + 2 = 4.
            size += CodedOutputStream.computeStringSize(1, text_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
            StringMessage, Builder> implements
            StringMessageOrBuilder {
        /**
         * Because this constructor is private, builders are created only by dynamicMethod's
         * NEW_BUILDER case, and each one starts from the shared default instance.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        // The lite runtime sends its generic operations through this switch; any operation kind
        // not listed here ends in UnsupportedOperationException.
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
                // arg0 and arg1 mean different things in each case; here they are the visitor and
                // the message being visited against.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StringMessage other = (StringMessage) arg1;
                // For each side, the visitor receives whether the text is present (non-empty)
                // along with its value, and its result replaces this message's text_.
                text_ = visitor.visitString(
                        !text_.isEmpty(), text_,
                        !other.text_.isEmpty(), other.text_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of the input, and case 0 then ends the
                        // loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // A false result from skipField ends the loop early.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2
                            // = 10. readStringRequireUtf8 throws InvalidProtocolBufferException on
                            // bytes that are not valid UTF-8. A later tag 10 overwrites an earlier
                            // value.
                            case 10: {
                                text_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped because dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    // Both exception kinds leave as RuntimeException; the IOException's message is
                    // carried inside an InvalidProtocolBufferException.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()));
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field is read once into a local. The check is then repeated under
                // the class lock, so concurrent first callers create only one parser and all of
                // them share it.
                Parser<StringMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (StringMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<StringMessage>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Assigned in the static block below and made immutable there, before any caller can get it
     * through GET_DEFAULT_INSTANCE.
     */
    public static final StringMessage DEFAULT_INSTANCE;
    static {
        StringMessage defaultInstance = new StringMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    /**
     * volatile, so a parser stored by one thread inside the lock is seen fully built by threads
     * that read it without the lock.
     */
    public static volatile Parser<StringMessage> PARSER;

}
