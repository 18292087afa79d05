package listener

/** Hosts the online/idle/heatmap selector of the home map. */
interface OnlineIdleListener
