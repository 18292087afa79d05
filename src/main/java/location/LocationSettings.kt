package location

interface LocationSettings
