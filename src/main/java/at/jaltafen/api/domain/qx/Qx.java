/*
 * Holds the Qx contract's identifiers: its index and address, and the codes of its read-only
 * functions and of its procedures.
 */
package at.jaltafen.api.domain.qx;

import lombok.Getter;

public class Qx {

    public static final int CONTRACT_INDEX = 1;
    public static final String ADDRESS = "BAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAARMID";

    @Getter
    public enum Function {
        QX_GET_FEES(1),
        QX_GET_ASSET_ASK_ORDERS(2),
        QX_GET_ASSET_BID_ORDERS(3),
        QX_GET_ENTITY_ASK_ORDERS(4),
        QX_GET_ENTITY_BID_ORDERS(5);

        private final short code;

        Function(int code) {
            this.code = (short) code;
        }
    }

    @Getter
    public enum Procedure {
        QX_ISSUE_ASSET(1),
        QX_TRANSFER_SHARE(2),
        QX_REMOVE_ASK_ORDER(7),
        QX_REMOVE_BID_ORDER(8);

        private final short code;

        Procedure(int code) {
            this.code = (short) code;
        }
    }

    private Qx() {}
}
