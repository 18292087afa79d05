package location

/** Implemented by the application object, which the app hands on where location settings are needed. */
interface LocationSettings
