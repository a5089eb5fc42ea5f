package at.jaltafen.api.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import at.jaltafen.api.crypto.IdentityUtil;
import at.jaltafen.api.domain.qbay.request.GetInfoOfCollectionById;
import at.jaltafen.api.domain.qbay.request.GetInfoOfMarketplace;
import at.jaltafen.api.domain.qbay.request.GetInfoOfNftById;
import at.jaltafen.api.domain.qbay.request.GetUserCreatedNfts;
import at.jaltafen.api.domain.qbay.response.InfoOfNftById;
import at.jaltafen.api.domain.qearn.request.GetBurnedAndBoostedStats;
import at.jaltafen.api.domain.qearn.request.GetBurnedAndBoostedStatsForEpoch;
import at.jaltafen.api.domain.qearn.request.GetEndedStatus;
import at.jaltafen.api.domain.qearn.request.GetLockInfoForEpoch;
import at.jaltafen.api.domain.qearn.request.GetStateOfRound;
import at.jaltafen.api.domain.qearn.request.GetStatsForEpoch;
import at.jaltafen.api.domain.qearn.request.GetUserLockInfo;
import at.jaltafen.api.domain.qearn.request.GetUserLockStatus;
import at.jaltafen.api.domain.qearn.response.StateOfRound;
import at.jaltafen.api.domain.qx.request.QxGetAssetOrders;
import at.jaltafen.api.domain.qx.request.QxGetEntityOrders;
import at.jaltafen.api.domain.qx.response.AssetOrder;
import at.jaltafen.api.domain.qx.response.EntityOrder;
import at.jaltafen.api.domain.std.request.RequestAssets;
import at.jaltafen.api.domain.std.request.RequestAssetsByFilter;
import at.jaltafen.api.domain.std.response.AssetIssuanceResponse;
import at.jaltafen.api.domain.std.response.AssetPossessionResponse;
import at.jaltafen.api.domain.std.response.IpoBidsResponse;
import at.jaltafen.api.domain.std.response.RespondPossessedAssets;
import at.jaltafen.api.exception.InvalidResponseException;
import at.jaltafen.api.util.AssetUtil;
import at.jaltafen.stubs.node.StandInNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;

class NodeAssetAndContractCallsTest {

    private static final IdentityUtil IDENTITY_UTIL = new IdentityUtil();
    /**
     * Decoded once from the identities so assertions can compare raw public keys with
     * assertArrayEquals.
     */
    private static final byte[] ALICE = IDENTITY_UTIL.getPublicKeyFromIdentity(NodeCoreCallsTest.ALICE);
    private static final byte[] BOB = IDENTITY_UTIL.getPublicKeyFromIdentity(NodeCoreCallsTest.BOB);

    private static StandInNode standIn;
    private static Node node;

    @BeforeAll
    static void startStandIn() throws IOException {
        standIn = new StandInNode(NodeCoreCallsTest.DATA).start("127.0.0.1", 0);
        node = new Node("127.0.0.1", standIn.port());
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    @Test
    void byUniverseIndex_givesTheRecordOfEachKind() {
        AssetIssuanceResponse issuance = node.getIssuedAssetByUniverseIndex(3).block();
        // Index 3 holds BOB's issuance of QBAY with two decimal places, and the response echoes
        // the universe index back.
        assertArrayEquals(BOB, issuance.getAsset().getPublicKey());
        assertEquals("QBAY", AssetUtil.nameToString(issuance.getAsset().getName()));
        assertEquals(2, issuance.getAsset().getNumberOfDecimalPlaces());
        assertEquals(3, issuance.getUniverseIndex());

        // Index 1 is an ownership record of 1000 units.
        assertEquals(1000, node.getOwnedAssetByUniverseIndex(1).block().getAsset().getNumberOfUnits());
        // Index 5 is a possession of 676 units that points back to the ownership at index 4 and to
        // managing contract 12.
        AssetPossessionResponse possession = node.getPossessedAssetByUniverseIndex(5).block();
        assertEquals(676, possession.getAsset().getNumberOfUnits());
        assertEquals(4, possession.getAsset().getOwnershipIndex());
        assertEquals(12, possession.getAsset().getManagingContractIndex());
    }

    @Test
    void byUniverseIndex_ofAnotherKindFailsWithIllegalState() {
        // A separate Node on the same port keeps this failing call away from the shared instance.
        Node own = new Node("127.0.0.1", standIn.port());

        // Index 1 holds an ownership record, so reading it as an issuance fails with
        // IllegalStateException instead of giving back a wrong record.
        assertThrows(IllegalStateException.class, () -> own.getIssuedAssetByUniverseIndex(1).block());
    }

    @Test
    void byFilter_findsOnlyTheRecordsThatMatch() {
        // With only the request type set, every issuance matches: indices 0 and 3.
        List<AssetIssuanceResponse> all = node.getAssetIssuances(filter(RequestAssets.RequestType.REQUEST_TYPE_ISSUANCE_RECORDS)
                .build()).collectList().block();
        assertEquals(List.of(0, 3), all.stream().map(AssetIssuanceResponse::getUniverseIndex).toList());

        // Naming issuer ALICE and asset CFB narrows the result to index 0.
        List<AssetIssuanceResponse> cfb = node.getAssetIssuances(filter(RequestAssets.RequestType.REQUEST_TYPE_ISSUANCE_RECORDS)
                .issuer(ALICE).assetName("CFB").build()).collectList().block();
        assertEquals(List.of(0), cfb.stream().map(AssetIssuanceResponse::getUniverseIndex).toList());

        assertEquals(List.of(4), node.getAssetOwnerships(filter(RequestAssets.RequestType.REQUEST_TYPE_OWNERSHIP_RECORDS)
                .issuer(BOB).assetName("QBAY").build()).map(r -> r.getUniverseIndex()).collectList().block());
        // The same filter plus owner ALICE matches nothing and yields an empty list, not an error.
        assertEquals(List.of(), node.getAssetOwnerships(filter(RequestAssets.RequestType.REQUEST_TYPE_OWNERSHIP_RECORDS)
                .issuer(BOB).assetName("QBAY").owner(ALICE).build()).collectList().block());
        // A possession filter also names possessor and managing contract; ALICE's CFB held under
        // contract 1 is the record at index 2.
        assertEquals(List.of(2), node.getAssetPossessions(filter(RequestAssets.RequestType.REQUEST_TYPE_POSSESSION_RECORDS)
                .issuer(ALICE).assetName("CFB").possessor(ALICE).possessionManagingContract((short) 1).build())
                .map(r -> r.getUniverseIndex()).collectList().block());
    }

    @Test
    void ownedAndPossessedAssets_comeWithTheRecordsTheyPointTo() {
        // BOB's owned assets give the ownership at index 4, the same record the filter call found
        // for his QBAY.
        assertEquals(List.of(4), node.getOwnedAssets(Mono.just(BOB)).map(r -> r.getUniverseIndex()).collectList().block());

        // ALICE possesses only the record at index 2. The response carries its ownership record of
        // 1000 units and the CFB issuance it traces back to.
        List<RespondPossessedAssets> possessed = node.getPossessedAssets(Mono.just(ALICE)).collectList().block();
        assertEquals(1, possessed.size());
        assertEquals(2, possessed.getFirst().getUniverseIndex());
        assertEquals(1000, possessed.getFirst().getOwnershipAsset().getNumberOfUnits());
        assertEquals("CFB", AssetUtil.nameToString(possessed.getFirst().getIssuanceAsset().getName()));
    }

    @Test
    void activeIposAndIpoBids_giveTheIpoOfTheData() {
        // Joining contract index and asset name into one string lets a single list comparison
        // check both for the only active IPO.
        assertEquals(List.of("13 QBOND"), node.getActiveIpos().map(ipo -> ipo.getContractIndex() + " " + ipo.getAssetname())
                .collectList().block());

        IpoBidsResponse bids = node.getIpoBids(13).block();
        assertEquals(13, bids.getContractIndex());
        assertArrayEquals(BOB, bids.getPublicKeys()[1]);
        // Bids are read by slot: slot 1 is BOB's at 2000, and slot 2 holds price 0.
        assertEquals(2000, bids.getPrices()[1]);
        assertEquals(0, bids.getPrices()[2]);
    }

    @Test
    void qxCalls_giveTheAnswersOfTheData() {
        // BigDecimal.equals also compares scale, so the fee must come back as exactly 0.5, not
        // 0.50.
        assertEquals(new BigDecimal("0.5"), node.getQxFees().block().getTradeFeePercentage());

        // Two ask orders exist for ALICE's CFB. BOB's is first, and the second is for 7 shares.
        List<AssetOrder> asks = node.getQxAssetOrders(QxGetAssetOrders.builder().ask(true).issuer(ALICE).assetName("CFB").build()).block();
        assertEquals(2, asks.size());
        assertArrayEquals(BOB, asks.getFirst().getEntity());
        assertEquals(7, asks.get(1).getNumberOfShares());

        // Seen from BOB's side, there is one ask order, and its asset name comes back as text.
        List<EntityOrder> entityAsks = node.getQxEntityOrders(QxGetEntityOrders.builder().ask(true).entity(BOB).build()).block();
        assertEquals(1, entityAsks.size());
        assertEquals("CFB", entityAsks.getFirst().getAssetNameString());
    }

    @Test
    void qearnCalls_giveTheAnswersOfTheData() {
        // Each Qearn query is answered from the data file, matched by epoch 150 or by ALICE's key.
        assertEquals(12345, node.getQearnLockInfoForEpoch(GetLockInfoForEpoch.builder().epoch(150).build()).block().getYield());
        assertEquals(500000, node.getQearnUserLockInfo(GetUserLockInfo.builder().publicKey(ALICE).epoch(150).build()).block()
                .getLockedAmount());
        assertEquals(StateOfRound.Status.RUNNING, node.getQearnStateOfRound(GetStateOfRound.builder().epoch(150).build()).block()
                .getStatus());
        assertEquals(List.of(0, 2), node.getQearnUserLockStatus(new GetUserLockStatus(ALICE)).block().getEpochOffsetsWithLocks());
        assertEquals(50, node.getQearnEndedStatus(new GetEndedStatus(ALICE)).block().getEarlyUnlockedAmount());
        // As with the fee, the expected value has scale 5 and must match it exactly.
        assertEquals(new BigDecimal("12.34567"), node.getQearnStatsForEpoch(GetStatsForEpoch.builder().epoch(150).build()).block()
                .getAverageApyAsDecimal());
        assertEquals(300, node.getQearnBurnedAndBoostedStats(new GetBurnedAndBoostedStats()).block().getRewardedAmount());
        assertEquals(20, node.getQearnBurnedAndBoostedStatsForEpoch(GetBurnedAndBoostedStatsForEpoch.builder().epoch(150).build())
                .block().getBoostedAmount());
    }

    @Test
    void qbayCalls_giveTheAnswersOfTheData() {
        // ALICE's created NFTs start with ids 3 and 8.
        int[] nftIds = node.getQbayUserCreatedNfts(new GetUserCreatedNfts(ALICE, 0, 2)).block().getNftIds();
        assertEquals(3, nftIds[0]);
        assertEquals(8, nftIds[1]);

        // NFT 3 is possessed by BOB and has its URI and sale status 1 in the data.
        InfoOfNftById nft = node.getQbayInfoOfNftById(new GetInfoOfNftById(3)).block();
        assertArrayEquals(BOB, nft.getPossessor());
        assertEquals("ipfs://nft3", nft.getUri());
        assertEquals(1, nft.getStatusOfSale());

        assertEquals("ipfs://c1", node.getQbayInfoOfCollectionById(new GetInfoOfCollectionById(1)).block().getUri());
        assertEquals(2, node.getQbayInfoOfMarketplace(new GetInfoOfMarketplace()).block().getNumberOfNft());
    }

    @Test
    void contractQuery_theNodeHasNoAnswerForFailsWithInvalidResponse() {
        Node own = new Node("127.0.0.1", standIn.port());

        // The data holds no answer for epoch 151, so the query fails with
        // InvalidResponseException; like the other failure test, it runs on its own Node.
        assertThrows(InvalidResponseException.class,
                () -> own.getQearnLockInfoForEpoch(GetLockInfoForEpoch.builder().epoch(151).build()).block());
    }

    /**
     * Shortens the builder chain so each filter in the tests starts from its request type.
     */
    private static RequestAssetsByFilter.RequestAssetsByFilterBuilder filter(RequestAssets.RequestType type) {
        return RequestAssetsByFilter.builder().assetRequestType(type);
    }
}
