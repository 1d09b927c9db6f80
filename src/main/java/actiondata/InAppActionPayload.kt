package actiondata

import actiontypes.ActionType

// An in-app action as handed to the app: which kind of action it is.
class InAppActionPayload(val actionType: ActionType)
