package inappactions

import actiontypes.ActionType

// An action an in-app asks for, by its type (the back key and the HTML page's close ask DISMISS).
class InAppAction(@JvmField val actionType: ActionType)
