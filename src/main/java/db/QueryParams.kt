package db

import common.DataHelper

// A query: the columns, the where clause, the order and the row limit. Bits 4 and 8 of
// defaultsMask leave out the order and the limit (callers pass 60 for neither).
class QueryParams(
    val projection: Array<String>,
    val selection: DataHelper?,
    orderBy: String?,
    limit: Int,
    defaultsMask: Int
) {
    val orderBy: String? = if (defaultsMask and 4 != 0) null else orderBy
    val limit: Int = if (defaultsMask and 8 != 0) -1 else limit
}
