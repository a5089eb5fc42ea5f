/*
 * The one-byte type codes of the node protocol, carried in every message header.
 */
package at.jaltafen.api.domain;

import lombok.Getter;

/**
 * Each code is narrowed to a byte. Every listed value is at most 65, so the cast keeps it
 * unchanged and positive.
 */
@Getter
public enum MessageType {
    EXCHANGE_PUBLIC_PEERS(0),
    BROADCAST_MESSSAGE(1),
    BROADCAST_FUTURE_TICK_DATA(8),
    REQUEST_TICK_DATA(16),
    BROADCAST_TRANSACTION(24),
    REQUEST_CURRENT_TICK_INFO(27),
    RESPOND_CURRENT_TICK_INFO(28),
    REQUEST_TICK_TRANSACTIONS(29),
    REQUEST_ENTITY(31),
    RESPOND_ENTITY(32),
    REQUEST_CONTRACT_IPO(33),
    RESPOND_CONTRACT_IPO(34),
    END_RESPONSE(35),
    REQUEST_OWNED_ASSETS(38),
    RESPOND_OWNED_ASSETS(39),
    REQUEST_POSSESSED_ASSETS(40),
    RESPOND_POSSESSED_ASSETS(41),
    REQUEST_CONTRACT_FUNCTION(42),
    RESPOND_CONTRACT_FUNCTION(43),
    REQUEST_LOG(44),
    RESPOND_LOG(45),
    REQUEST_ASSETS(52),
    RESPOND_ASSETS(53),
    REQUEST_ACTIVE_IPOS(64),
    RESPOND_ACTIVE_IPO(65);

    private final byte code;

    MessageType(int code) {
        this.code = (byte) code;
    }

    /**
     * Any code not listed throws rather than returning null.
     */
    public static MessageType fromCode(int code) {
        // The byte field is widened to int before the comparison, so a header byte passed in
        // through its widened value matches directly. Each call searches a fresh copy of values().
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Because of this throw, JaltafenHeader.fromBytes fails on a packet whose type is not
        // listed here.
        throw new IllegalArgumentException("Unknown message type: " + code);
    }
}
