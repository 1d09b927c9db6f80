/*
 * Groups the accepted query-parameter names for each UTM field into constant lists, one list per
 * field, each holding the utm_-prefixed name followed by its bare alias.
 */
package analytics.utm;

import util.ListUtils;

import java.util.List;

/**
 * Declared abstract and holding only static lists, so it is used through its fields rather than
 * through instances.
 */
abstract public class UtmParams {
  public static final List<String> sourceKeys = ListUtils.fromArray(new String[] {
      "utm_source",
      "source"
  });

  public static final List<String> campaignKeys = ListUtils.fromArray(new String[] {
      "utm_campaign",
      "campaign"
  });

  public static final List<String> mediumKeys = ListUtils.fromArray(new String[] {
      "utm_medium",
      "medium"
  });

  public static final List<String> idKeys = ListUtils.fromArray(new String[] {
      "utm_id",
      "id"
  });

  public static final List<String> contentKeys = ListUtils.fromArray(new String[] {
      "utm_content",
      "content"
  });

  public static final List<String> termKeys = ListUtils.fromArray(new String[] {
      "utm_term",
      "term"
  });
}
