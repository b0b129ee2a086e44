package flipboard.model

import json.store.JsonBean

class EditorialBoards(
        /**
         * list of editorial boards
         */
        val boards: List<TopicInfo>?)
: JsonBean()
