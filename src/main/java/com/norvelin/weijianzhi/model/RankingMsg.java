/*
 * Nested read-only holders that follow the ranking reply. msg is at the top, then data holds the
 * caller's own totals in userInfo and one page of entries in list.
 */
package com.norvelin.weijianzhi.model;

import java.util.List;

/**
 * 本周排行榜返回(getrankinglist): 自己的收入和名次, 以及一页排行; 没有更多时 list 为空.
 */
public class RankingMsg {

	private String msg;
	private RankingData data;

	public String getMsg() {
		return msg;
	}

	public RankingData getData() {
		return data;
	}

	public static class RankingData {

		private UserInfo userInfo;
		private List<RankingList> list;

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public List<RankingList> getList() {
			return list;
		}

		/**
		 * bonus_total and rank are text; convert them before any numeric use.
		 */
		public static class UserInfo {

			private String bonus_total;
			private String rank;

			public String getBonus_total() {
				return bonus_total;
			}

			public String getRank() {
				return rank;
			}
		}

		/**
		 * rank and amount are strings, so sorting them as-is is alphabetical: "10" sorts before
		 * "9".
		 */
		public static class RankingList {

			private String rank;
			private String name;
			private String amount;

			public String getRank() {
				return rank;
			}

			public String getName() {
				return name;
			}

			public String getAmount() {
				return amount;
			}
		}
	}
}
