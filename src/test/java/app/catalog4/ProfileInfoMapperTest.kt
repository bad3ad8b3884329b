/*
 * Checks that ProfileInfoMapper.FOLLOW_PARSER reads the info object into a ProfileListParser, with
 * its loaded flag set and both lists kept in source order.
 */
package app.catalog4

import app.profile.ProfileListParser
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileInfoMapperTest {

    @Test
    fun theFollowParserKeepsTheProfilesFollowersAndFollows() {
        val json = JsonParser.parseString(
            """{"info":{"IsFollowing":true,
                "Followers":[{"Nickname":"ann","ProfileId":"a1","IsCurrentUser":false}],
                "Follows":[{"Nickname":"bob","ProfileId":"b1","IsCurrentUser":false},{"Nickname":"cy","ProfileId":"c1","IsCurrentUser":false}]}}"""
        )

        // FOLLOW_PARSER is applied as a function to the parsed JSON. Its result is loosely typed,
        // so it is cast.
        val parsed = ProfileInfoMapper.FOLLOW_PARSER.apply(json) as ProfileListParser

        assertEquals(true, parsed.loaded)
        assertEquals(listOf("a1"), parsed.followers.map { it.profileId })
        assertEquals(listOf("b1", "c1"), parsed.follows.map { it.profileId })
    }
}
