package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members of its own; all come from MessageLiteOrBuilder.
 */
public interface EmptyMessageOrBuilder extends
        MessageLiteOrBuilder {

}
