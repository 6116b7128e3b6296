/*
 * Single query over a gift list; implementations narrow the Object result.
 */
package app.wall.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftQuery {

    Object query(List<GiftEntity> entities);
}
