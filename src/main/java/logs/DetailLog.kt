package logs

// Log text about one item of a view engine, built only when printed; 14: the action a click runs.
internal class DetailLog(private val item: Any?, kind: Int) : () -> Any {
    override fun invoke(): Any = "InApp_8.7.1_ViewEngineUtils onClick() : Will try to execute action: $item"
}
