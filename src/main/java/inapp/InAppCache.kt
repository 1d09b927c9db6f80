package inapp

// What the in-app module keeps in memory for an instance.
class InAppCache
