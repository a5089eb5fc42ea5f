/*
 * Base of the asset queries; the first short of each payload is its request type.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.MessageType;

public abstract class RequestAssets extends JaltafenRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_ASSETS;
    }

    public enum RequestType {
        REQUEST_TYPE_ISSUANCE_RECORDS(0),
        REQUEST_TYPE_OWNERSHIP_RECORDS(1),
        REQUEST_TYPE_POSSESSION_RECORDS(2),
        REQUEST_BY_UNIVERSE_INDEX(3);

        private final short code;

        RequestType(int code) {
            this.code = (short) code;
        }

        public short asShort() {
            return code;
        }
    }
}
