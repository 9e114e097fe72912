/*
 * Adds no members to MessageLiteOrBuilder; StringMessage and its Builder both implement it.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StringMessageOrBuilder extends
        MessageLiteOrBuilder {

}
