/*
 * Checks how a filtered asset request encodes its flags and when encoding is refused. The payload
 * is read little-endian: a short holding the request type, then a short of flags in which each set
 * bit marks a filter field left open.
 */
package at.jaltafen.api.domain.std.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import at.jaltafen.api.exception.ValidationException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class RequestAssetsByFilterTest {

    @Test
    void issuanceRequest_flagsOnlyTheMissingIssuerAndName() {
        RequestAssetsByFilter any = RequestAssetsByFilter.builder()
                .assetRequestType(RequestAssets.RequestType.REQUEST_TYPE_ISSUANCE_RECORDS).build();
        RequestAssetsByFilter byName = RequestAssetsByFilter.builder()
                .assetRequestType(RequestAssets.RequestType.REQUEST_TYPE_ISSUANCE_RECORDS).assetName("QX").build();

        // With issuer and name both missing the flags are 2 plus 4; giving the name clears the 4,
        // so 2 marks the missing issuer and 4 the missing name.
        assertEquals(0b110, flags(any));
        assertEquals(0b10, flags(byName));
    }

    @Test
    void possessionRequest_flagsMissingOwnerAndContractsButFiltersThePossessor() {
        RequestAssetsByFilter request = RequestAssetsByFilter.builder()
                .assetRequestType(RequestAssets.RequestType.REQUEST_TYPE_POSSESSION_RECORDS)
                .issuer(new byte[32]).assetName("QX").possessor(new byte[32]).possessionManagingContract((short) 1)
                .build();

        assertEquals(0b11000, flags(request));
        // The payload length equals SIZE even when every field is filled.
        assertEquals(RequestAssetsByFilter.SIZE, request.toMessage().getPayload().length);
    }

    @Test
    void nonIssuanceRequest_withoutIssuerThrows() {
        RequestAssetsByFilter request = RequestAssetsByFilter.builder()
                .assetRequestType(RequestAssets.RequestType.REQUEST_TYPE_OWNERSHIP_RECORDS).assetName("QX").build();

        // Only an issuance request may leave the issuer open; for an ownership request the error
        // comes from toMessage, not from build().
        assertThrows(ValidationException.class, request::toMessage);
    }

    private static short flags(RequestAssetsByFilter request) {
        ByteBuffer payload = ByteBuffer.wrap(request.toMessage().getPayload()).order(ByteOrder.LITTLE_ENDIAN);
        // Reading the type first checks it and also moves the buffer on to the flags short.
        assertEquals(request.getAssetRequestType().asShort(), payload.getShort());
        return payload.getShort();
    }
}
