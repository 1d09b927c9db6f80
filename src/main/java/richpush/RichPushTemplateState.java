/*
 * Value type that records whether collapsed and expanded custom templates exist and whether the
 * backup template should be rendered again. It has value-based equality, hashing and a readable
 * string form, all built on the same three flags.
 */
package richpush;

public final class RichPushTemplateState {
    public final boolean hasCustomCollapsedTemplate;
    public final boolean hasCustomExpandedTemplate;
    public final boolean shouldReRenderBackupTemplate;

    // Bits 1 and 2 of defaultsMask force the matching flag to false; bit 4 sets shouldReRenderBackupTemplate.
    public RichPushTemplateState(int defaultsMask, boolean hasCustomCollapsedTemplate, boolean hasCustomExpandedTemplate) {
        // For example, mask 5 with both arguments true gives collapsed false, expanded true and
        // re-render true. Mask 0 keeps both arguments and leaves re-render false.
        this.hasCustomCollapsedTemplate = (defaultsMask & 1) != 0 ? false : hasCustomCollapsedTemplate;
        this.hasCustomExpandedTemplate = (defaultsMask & 2) != 0 ? false : hasCustomExpandedTemplate;
        // The re-render flag comes from the mask alone; the constructor has no argument for it.
        this.shouldReRenderBackupTemplate = (defaultsMask & 4) != 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RichPushTemplateState)) {
            return false;
        }
        RichPushTemplateState richPushTemplateState = (RichPushTemplateState) other;
        // Equality compares exactly the three flags that hashCode combines, so equal states always
        // hash alike.
        if (this.hasCustomCollapsedTemplate != richPushTemplateState.hasCustomCollapsedTemplate || this.hasCustomExpandedTemplate != richPushTemplateState.hasCustomExpandedTemplate || this.shouldReRenderBackupTemplate != richPushTemplateState.shouldReRenderBackupTemplate) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the flags in declaration order with multiplier 31. With all three true and
        // Boolean.hashCode(true) being 1231, the result is ((1231*31)+1231)*31+1231 = 1222383.
        return Boolean.hashCode(this.shouldReRenderBackupTemplate) + ((Boolean.hashCode(this.hasCustomExpandedTemplate) + (Boolean.hashCode(this.hasCustomCollapsedTemplate) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // For example, it yields RichPushTemplateState(hasCustomCollapsedTemplate=true,
        // hasCustomExpandedTemplate=false, shouldReRenderBackupTemplate=false).
        StringBuilder sb = new StringBuilder();
        sb.append("RichPushTemplateState(hasCustomCollapsedTemplate=");
        sb.append(this.hasCustomCollapsedTemplate);
        sb.append(", hasCustomExpandedTemplate=");
        sb.append(this.hasCustomExpandedTemplate);
        sb.append(", shouldReRenderBackupTemplate=");
        sb.append(this.shouldReRenderBackupTemplate);
        sb.append(')');
        return sb.toString();
    }
}
