package payloads

import android.os.Bundle

// Readies a push bundle for processing: string values lose surrounding whitespace, so ids and
// keys compare as sent (" ABC_DEBUG " reads as "ABC_DEBUG").
fun Bundle.prepareBundle() {
    for (key in keySet().toList()) {
        val value = get(key)
        if (value is String) putString(key, value.trim())
    }
}
