package cache

import app.storage.KeyValueStore
import datastore.KeyValueDb
import datastore.RemoteStore

// The stores of one SDK instance: its preferences, its database and the key-value table in it.
class ModuleCache(val preference: KeyValueStore, val dbAdapter: RemoteStore, val keyValueStore: KeyValueDb)
