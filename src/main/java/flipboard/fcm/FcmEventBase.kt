package flipboard.fcm

sealed class FcmEventBase
