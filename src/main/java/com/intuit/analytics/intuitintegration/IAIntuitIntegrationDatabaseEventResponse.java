/*
 * Wraps the two topic-keyed maps built from the event table, one of JSON event strings and one of
 * their row ids in matching order, and offers typed lookups per topic.
 */
package com.intuit.analytics.intuitintegration;

import java.util.List;
import java.util.Map;

public class IAIntuitIntegrationDatabaseEventResponse {

    public Map<String, Object> eventIdsByTopic;
    public Map<String, Object> eventsByTopic;

    public IAIntuitIntegrationDatabaseEventResponse(Map<String, Object> eventsByTopic, Map<String, Object> eventIdsByTopic) {
        this.eventsByTopic = eventsByTopic;
        this.eventIdsByTopic = eventIdsByTopic;
    }

    /**
     * Casts the stored Object to a list; a topic with no events returns null.
     */
    public List<String> eventsForTopic(String topic) {
        return (List<String>) eventsByTopic.get(topic);
    }

    public List<Long> eventIdsForTopic(String topic) {
        return (List<Long>) eventIdsByTopic.get(topic);
    }

    public Map<String, Object> eventsSeparatedByTopic() {
        return eventsByTopic;
    }

    public Map<String, Object> eventIdsSeparatedByTopic() {
        return eventIdsByTopic;
    }

}
