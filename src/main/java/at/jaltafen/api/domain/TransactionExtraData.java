/*
 * The amount, input type and input of a transaction that calls a contract procedure.
 */
package at.jaltafen.api.domain;

public interface TransactionExtraData {

    long getAmount();

    short getInputType();

    byte[] toBytes();
}
