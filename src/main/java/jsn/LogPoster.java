package jsn;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import util.WebLogger;

/**
 * This class prepares a JSON representation of Jason CPatches and posts it to
 * an HTTP endpoint. It also facilitates the creation of an instance of LogPoster
 * for each agent.
 */

public class LogPoster {

    /**
     * Category name of the synthetic event that carries the belief base; onEvent posts it before
     * every real event.
     */
    public static final String BELIEF_DUMP = "BELIEF_DUMP";

    private final String agent;
    private int currentReasoningCycle = 0;
    private int sequenceNumber = 0;
    /**
     * Keyed by agent name. The first registration for a name is kept and later calls never replace
     * it.
     */
    private static HashMap<String, LogPoster> instances;
    private static HashMap<String, LoggerAgArch> instanceArch;
    /**
     * Shared by all agents for the whole run: a random UUID followed directly by the current epoch
     * milliseconds.
     */
    private static String sessionID = null;

    /**
     * Array reference from the last posted event, used only by isDuplicate.
     */
    private String[] prevMeta = null;
    private String prevEvt = "";

    /**
     * Factory method for creating an instance of LogPoster for a specific agent.
     * Also updates the list keeping track of the agentArch associated with the agent.
     */
    public static LogPoster getInstance(String agent, LoggerAgArch agArch) {
        // Both maps are created together, so a non-null instances map means instanceArch exists
        // too.
        if (instances == null) {
            instances = new HashMap<>();
            instanceArch = new HashMap<>();
            if (sessionID == null) {
                sessionID = UUID.randomUUID().toString() + System.currentTimeMillis();
            }
        }
        // If the first call for an agent passes a null arch, null stays recorded and
        // onExternallyCapturedEvent then sends an empty belief dump for that agent.
        if (!instances.containsKey(agent)) {
            LogPoster logger = new LogPoster(agent);
            instances.put(agent, logger);
            instanceArch.put(agent, agArch);
            logger.establishConnection();
        }

        return instances.get(agent);
    }

    /**
     * Method for retrieving the ID of the currently active session. The session ID
     * is generated once during the first launch of the application and will persist
     * during that execution.
     *
     * @return The generated session ID.
     */
    public static String getSessionID() {
        if (sessionID == null) {
            sessionID = UUID.randomUUID().toString() + System.currentTimeMillis();
        }
        return sessionID;
    }

    /**
     * Currently does nothing; events are posted through WebLogger.
     */
    private void establishConnection() {
    }

    /**
     * Constructor for creating a unique LogPoster instance for each agent.
     */
    private LogPoster(String agentName) {
        this.agent = agentName;
    }

    /**
     * Method that can be called for updating the reasoning cycle details
     */
    public void onReasoningCycleStarted() {
        // Sent as "secondary_timer" in every entry this poster builds afterwards.
        this.currentReasoningCycle++;
    }

    /**
     * Method that is used to check if the current event is a duplicate of the previously
     * captured event for the agent.
     */
    private boolean isDuplicate(String newEvt, String[] newMeta){
        // A null meta never counts as a duplicate, so such events are always posted.
        if (!prevEvt.equals(newEvt))
            return false;
        if (newMeta == null || prevMeta == null)
            return false;
        if (newMeta.length != prevMeta.length)
            return false;
        for (int i = 0; i < newMeta.length; i++) {
            if (!newMeta[i].equals(prevMeta[i]))
                return false;
        }
        return true;
    }

    /**
     * Method responsible for triggering the transmission of an event to the destination HTTP endpoint
     */
    public void onEvent(final String event, final String[] eventMeta, String beliefDump) {
        // Incremented before the duplicate check, so a skipped plan trace still consumes a number.
        sequenceNumber++;
        String eventLog;
        // Only a repeated PLAN_TRACE is dropped; other repeated events are posted again.
        if (isDuplicate(event, eventMeta)) {
            if (event.equals("PLAN_TRACE")) {
                return; // skip a repeated plan trace
            }
        }
        prevEvt = event;
        prevMeta = eventMeta;

        // The belief dump and the event share one sequence number, and the dump is posted first.
        // If building the event throws, the dump has already been sent.
        try {
            eventLog = jsonify(BELIEF_DUMP, new String[]{beliefDump}, sequenceNumber);
            logEvent(eventLog);
            eventLog = jsonify(event, eventMeta, sequenceNumber);
            logEvent(eventLog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method that triggers the HTTP post of an event.
     */
    private void logEvent(String eventLog) {
        // jsonify returns null for unknown events and blank dumps, so these are silently not
        // posted.
        if (eventLog == null) {
            return;
        }
        WebLogger.post(eventLog);
    }

    /**
     * Method that creates the JSON object for an event.
     *
     * @param event Type of event to be logged
     * @param meta  Metadata about the event
     * @param sequenceNo Sequence number of the event
     * @return the JSON object prepared for a certain event
     */
    private String jsonify(String event, String[] meta, int sequenceNo) {
        // JSON object structure
        // {
        //    "log": {
        //              "source": {
        //                          "agent": agent,
        //                          "mas":"-"
        //                        },
        //              "time":
        //                      {
        //                          "time_in_ms": 1001,
        //                          "secondary_timer": 1,
        //                          "sequence_number": 1
        //                      },
        //              "payload":
        //                      {
        //                          "category": "<CATEGORY>",
        //                          "contents": <DATA>
        //                      },
        //              }
        //          }
        //  }

        JSONObject container = new JSONObject();
        JSONObject logEntry = new JSONObject();

        JSONObject sourceObject = new JSONObject();
        sourceObject.put("agent", agent);
        sourceObject.put("mas", "-");

        JSONObject timeObject = new JSONObject();
        timeObject.put("time_in_ms", System.currentTimeMillis());
        timeObject.put("secondary_timer", currentReasoningCycle);
        timeObject.put("sequence_number", sequenceNo);

        JSONObject payloadObject = new JSONObject();
        JSONObject contentObject;
        JSONArray values;
        JSONObject obj;
        JSONArray traces;

        boolean addedLog = false;

        switch (event) {
            // "BELIEF_DUMP" is a synthetic event carrying the belief base dump
            case BELIEF_DUMP:
                // Expects "value|source;" entries, as produced by LoggerAgArch.parseBeliefBase. A
                // blank dump yields no entry.
                if (meta[0].trim().length() > 0) {
                    addedLog = true;
                    payloadObject.put("category", "SENSE");
                    contentObject = new JSONObject();
                    contentObject.put("ACTION", "DUMP");
                    if (meta[0] == null) {
                        addedLog = false;
                        return null;
                    }
                    String[] beliefs = meta[0].split(";");
                    values = new JSONArray();
                    for (String belief : beliefs) {
                        if (belief.trim().length() == 0) {
                            continue;
                        }
                        obj = new JSONObject();
                        String[] beliefParts = belief.split("\\|");
                        // An entry without "|" throws here, and onEvent catches the exception.
                        obj.put("source", beliefParts[1]);
                        obj.put("type", "belief");
                        obj.put("value", beliefParts[0]);
                        values.put(obj);
                    }
                    contentObject.put("VALUES", values);
                    payloadObject.put("contents", contentObject);
                }
                break;
            case "ACTION":
                addedLog = true;
                payloadObject.put("category", "ACTION");
                contentObject = new JSONObject();
                contentObject.put("IDENTIFIER", meta[0]);
                contentObject.put("CODE_LINE", meta[1]);
                contentObject.put("CODE_FILE", meta[2]);
                payloadObject.put("contents", contentObject);
                break;
            case "PLAN_SELECTION":
                addedLog = true;
                payloadObject.put("category", "PLAN_SELECTION");
                // The entries below need five "|"-separated fields: identifier, context, context
                // type, file and line. Fewer fields throw, and onEvent catches the exception.
                if(meta.length == 0) {
                    return null;
                }
                if(meta[0] == null) {
                    return null;
                }
                String[] meta0Parts = meta[0].split("\\|");
                contentObject = new JSONObject();
                contentObject.put("IDENTIFIER", meta0Parts[0]);
                contentObject.put("CONTEXT", meta0Parts[1]);
                contentObject.put("CONTEXT-TYPE", meta0Parts[2]);
                contentObject.put("CODE_FILE", meta0Parts[3]);
                contentObject.put("CODE_LINE", meta0Parts[4]);
                payloadObject.put("contents", contentObject);
                break;
            case "PLAN_TRACE":
                addedLog = true;
                payloadObject.put("category", "PLAN_TRACE");
                traces = new JSONArray();
                // Every meta element uses the same five-field layout as PLAN_SELECTION. An empty
                // meta still posts an entry with an empty contents array.
                if(meta.length > 0) {
                    if (meta[0] == null) {
                        return null;
                    }
                    for (String info : meta) {
                        String[] infoParts = info.split("\\|");
                        JSONObject traceObject = new JSONObject();
                        traceObject.put("IDENTIFIER", infoParts[0]);
                        traceObject.put("CONTEXT", infoParts[1]);
                        traceObject.put("CONTEXT-TYPE", infoParts[2]);
                        traceObject.put("CODE_FILE", infoParts[3]);
                        traceObject.put("CODE_LINE", infoParts[4]);
                        traces.put(traceObject);
                    }
                    payloadObject.put("contents", traces);
                } else
                    payloadObject.put("contents", new JSONArray());
                break;
            default:
                addedLog = false;
                break;

        }
        if (!addedLog) {
            return null;
        }
        logEntry.put("source", sourceObject);
        logEntry.put("time", timeObject);
        logEntry.put("payload", payloadObject);
        container.put("log", logEntry);

        return container.toString();
    }

    /**
     * Method for triggering an event for a specific agent from outside the agent's object class.
     */
    public void onExternallyCapturedEvent(String agent, final String event, final String[] meta, int reasoningCycle) {
        LoggerAgArch arch = instanceArch.get(agent);
        // With no recorded arch the belief dump is empty.
        String beliefDump = arch == null ? "" : arch.getBBDump();
        onEvent(event, meta, beliefDump);
    }
}
