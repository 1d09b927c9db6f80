package actions

import actiontypes.ActionType

// An action asked of a widget, by its type.
class ActionEvent(val actionType: ActionType)
