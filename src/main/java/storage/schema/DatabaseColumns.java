/*
 * Column-name arrays for the app's local tables, one per record type, each starting with _id.
 * Several share columns: campaign_id links the campaign, TTL, trigger, event-log and payload sets,
 * and batch_data appears in both batch sets.
 */
package storage.schema;

abstract public class DatabaseColumns {
  /**
   * Trailing commas before a closing brace, as here, are legal Java and add no element.
   */
  public static final String[] attributeColumns = new String[] {
      "_id",
      "attribute_name",
      "attribute_value",
  };

  public static final String[] campaignColumns = new String[] {
      "_id",
      "campaign_id",
      "type",
      "status",
      "state",
      "priority",
      "last_updated_time",
      "template_type",
      "deletion_time",
      "last_received_time",
      "campaign_meta"
  };

  public static final String[] requestColumns = new String[] {
      "_id",
      "timestamp",
      "request_id",
      "payload"
  };

  /**
   * bidBatchColumns pairs batch_data with bid, while batchDataColumns pairs it with retry_count
   * and retry_reason.
   */
  public static final String[] bidBatchColumns = new String[] {
      "_id",
      "batch_data",
      "bid"
  };

  public static final String[] batchDataColumns = new String[] {
      "_id",
      "batch_data",
      "retry_count",
      "retry_reason"
  };

  public static final String[] campaignTtlColumns = new String[] {
      "_id",
      "campaign_id",
      "ttl",
  };

  public static final String[] triggerColumns = new String [] {
      "_id",
      "campaign_id",
      "module",
      "trigger_campaign_path",
      "primary_event_time",
      "campaign_expiry_time",
      "time_for_secondary_event",
      "job_id",
      "last_primary_event",
  };

  public static final String[] eventLogColumns = new String[] {
      "_id",
      "gtime",
      "details",
  };

  /**
   * Repeats the three event-log columns in the same order and adds campaign_id at the end.
   */
  public static final String[] eventLogCampaignColumns = new String[] {
      "_id",
      "gtime",
      "details",
      "campaign_id",
  };

  public static final String[] campaignPayloadColumns = new String[] {
      "_id",
      "campaign_id",
      "campaign_payload",
      "expiry_time",
  };

  public static final String[] keyValueColumns = new String[] {
      "_id",
      "key",
      "value",
      "timestamp",
  };

  /**
   * User attributes carry a datatype column and last_tracked_time beside name and value, unlike
   * attributeColumns, which hold only attribute_name and attribute_value.
   */
  public static final String[] userAttributesColumns = new String[] {
      "_id",
      "name",
      "value",
      "last_tracked_time",
      "datatype",
  };
}
