/*
 * Holds the fixed identifiers for the Qbay contract that the request classes use: the contract
 * index, an address with its 32-byte public key, and the numeric codes of its read-only functions
 * and state-changing procedures. Requests pass the index and a function code to their superclass,
 * while procedure codes can be mapped back to enum constants.
 */
package at.jaltafen.api.domain.qbay;

import lombok.Getter;

public class Qbay {

    public static final int CONTRACT_INDEX = 12;
    public static final String ADDRESS = "MAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAWLWD";
    public static final byte[] ADDRESS_PUBLIC_KEY = new byte[] {12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    @Getter
    public enum Function {
        GET_NUMBER_OF_NFT_FOR_USER(1),
        GET_INFO_OF_NFT_USER_POSSESSED(2),
        GET_INFO_OF_MARKETPLACE(3),
        GET_INFO_OF_COLLECTION_BY_CREATOR(4),
        GET_INFO_OF_COLLECTION_BY_ID(5),
        GET_INCOMING_AUCTIONS(6),
        GET_INFO_OF_NFT_BY_ID(7),
        GET_USER_CREATED_COLLECTION(8),
        GET_USER_CREATED_NFT(9);

        private final short code;

        /**
         * The int is narrowed to short, so each code must fit in 16 bits; all codes listed here
         * are small positive values.
         */
        Function(int code) {
            this.code = (short) code;
        }
    }

    @Getter
    public enum Procedure {
        SETTING_CFB_AND_JALTAFEN_PRICE(1),
        CREATE_COLLECTION(2),
        MINT(3),
        MINT_OF_DROP(4),
        TRANSFER(5),
        LIST_IN_MARKET(6),
        BUY(7),
        CANCEL_SALE(8),
        LIST_IN_EXCHANGE(9),
        CANCEL_EXCHANGE(10),
        MAKE_OFFER(11),
        ACCEPT_OFFER(12),
        CANCEL_OFFER(13),
        CREATE_AUCTION(14),
        BID_ON_AUCTION(15),
        TRANSFER_SHARE_MANAGEMENT_RIGHTS(16),
        CHANGE_STATUS_OF_MARKETPLACE(17);

        private final short code;

        Procedure(int code) {
            this.code = (short) code;
        }

        /**
         * Scans every constant linearly, widening the short code for comparison; fromCode(5)
         * yields TRANSFER, while fromCode(18) or any unlisted value throws.
         */
        public static Procedure fromCode(int code) {
            for (Procedure procedure : values()) {
                if (procedure.code == code) {
                    return procedure;
                }
            }
            throw new IllegalArgumentException("Unknown procedure code: " + code);
        }
    }

    /**
     * Private constructor: only the static members are meant to be used.
     */
    private Qbay() {}
}
