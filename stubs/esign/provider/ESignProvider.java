package esign.provider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the e-signature provider, an outside server. It keeps the contracts in memory by
 * bill; a request the contract's state does not allow is refused with an IllegalStateException.
 */
public class ESignProvider {
    public enum State { CREATED, UPLOADED, REVOKED }

    public static class Contract {
        public final String id;
        public final String sender;
        public final String fileUrl;
        public final String fileName;
        public State state = State.CREATED;
        /** The service called back when signing ends, given at upload. */
        public String notifyService;
        /** The sign URLs sent, by signer number. */
        public final Map<String, String> sent = new HashMap<>();

        Contract(String id, String sender, String fileUrl, String fileName) {
            this.id = id;
            this.sender = sender;
            this.fileUrl = fileUrl;
            this.fileName = fileName;
        }
    }

    private static final Map<String, Contract> CONTRACTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /** The bill's latest contract, or null. */
    public static Contract contract(String formId, String billNo) {
        return CONTRACTS.get(formId + "/" + billNo);
    }

    /** Returns the new contract's id. */
    public static String create(String formId, String billNo, String sender, String fileUrl, String fileName) {
        Contract open = contract(formId, billNo);
        if (open != null && open.state != State.REVOKED) {
            throw new IllegalStateException("contract " + open.id + " is already open for bill " + billNo);
        }
        Contract contract = new Contract("C" + NEXT_ID.getAndIncrement(), sender, fileUrl, fileName);
        CONTRACTS.put(formId + "/" + billNo, contract);
        return contract.id;
    }

    public static String upload(String formId, String billNo, String notifyService) {
        Contract contract = find(formId, billNo, State.CREATED);
        contract.notifyService = notifyService;
        contract.state = State.UPLOADED;
        return contract.id;
    }

    public static String signUrl(String formId, String billNo, String signerNumber) {
        return "esign://" + find(formId, billNo, State.UPLOADED).id + "/sign?signer=" + signerNumber;
    }

    public static String send(String formId, String billNo, String signerNumber, String url) {
        find(formId, billNo, State.UPLOADED).sent.put(signerNumber, url);
        return url;
    }

    public static String revoke(String formId, String billNo) {
        Contract contract = find(formId, billNo, State.CREATED, State.UPLOADED);
        contract.state = State.REVOKED;
        return contract.id;
    }

    private static Contract find(String formId, String billNo, State... allowed) {
        Contract contract = contract(formId, billNo);
        if (contract == null) {
            throw new IllegalStateException("no contract for bill " + billNo);
        }
        if (!Arrays.asList(allowed).contains(contract.state)) {
            throw new IllegalStateException("contract " + contract.id + " is " + contract.state);
        }
        return contract;
    }
}
