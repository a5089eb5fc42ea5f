/*
 * Holds the contract's identifiers: its index and address constants, plus enums that map read-only
 * function names, state-changing procedure names and procedure result statuses to numeric codes.
 * Request classes pass Function codes to the contract-function request base and Procedure codes as
 * a transaction input type, while ProcedureStatus turns a returned code back into a constant.
 */
package at.jaltafen.api.domain.qearn;

import lombok.Getter;

public class Qearn {

    public static final int CONTRACT_INDEX = 9;
    public static final String ADDRESS = "JAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAVKHO";
    public static final byte[] ADDRESS_PUBLIC_KEY = {9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    public enum Function {
        QEARN_GET_LOCK_INFO_PER_EPOCH(1),
        QEARN_GET_USER_LOCKED_INFO(2),
        QEARN_GET_STATE_OF_ROUND(3),
        QEARN_GET_USER_LOCKED_STATE(4),
        QEARN_GET_UNLOCKED_STATE(5),
        QEARN_GET_STATS(6),
        QEARN_GET_BURNED_AND_BOOSTED_STATS(7),
        QEARN_GET_BURNED_AND_BOOSTED_STATS_PER_EPOCH(8);

        /**
         * Kept as short because the codes are sent as 16-bit values; the int constructor argument
         * is narrowed.
         */
        @Getter
        private final short code;

        Function(int code) {
            this.code = (short) code;
        }
    }

    public enum Procedure {
        QEARN_LOCK(1),
        QEARN_UNLOCK(2);

        @Getter
        private final short code;

        Procedure(int code) {
            this.code = (short) code;
        }
    }

    public enum ProcedureStatus {
        QEARN_INVALID_INPUT_AMOUNT(0),
        QEARN_LOCK_SUCCESS(1),
        QEARN_INVALID_INPUT_LOCKED_EPOCH(2),
        QEARN_INVALID_INPUT_UNLOCK_AMOUNT(3),
        QEARN_EMPTY_LOCKED(4),
        QEARN_UNLOCK_SUCCESS(5),
        QEARN_OVERFLOW_USER(6),
        QEARN_LIMIT_LOCK(7);

        /**
         * Has no getter, so callers reach statuses only through getProcedureStatus or the
         * constants themselves.
         */
        private final short code;

        ProcedureStatus(int code) {
            this.code = (short) code;
        }

        /**
         * Scans every constant in turn; a code with no match, such as 8 or -1, throws
         * IllegalArgumentException instead of returning null.
         */
        public static ProcedureStatus getProcedureStatus(int code) {
            for (ProcedureStatus status: values()) {
                if (status.code == code) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Unknown procedure status code: " + code);
        }
    }

}
