/*
 * Holds a name, reply content, direction type, reply time, reply flag, role type and voice time
 * value for one chat message. All of these are strings except the Type enum.
 */
package cn.pelnoro.car.domain;

public class ChatMessage {

	private String voiceTimeLong;
	private String roleType; 
	private String name; 
	private String replyContent; 
	private Type type; 
	private String replyTime; 
	public String getVoiceTimeLong() {
		return voiceTimeLong;
	}
	public void setVoiceTimeLong(String voiceTimeLong) {
		this.voiceTimeLong = voiceTimeLong;
	}
	private String replyFlag;
		public ChatMessage()
        {
        }

        /**
         * Fills every field except voiceTimeLong, which stays null until setVoiceTimeLong is
         * called.
         */
        public ChatMessage(String name,String replyContent, Type type,String replyTime,String replyFlag,String roleType)
        {
        	 this.name = name;  
             this.replyContent = replyContent;
             this.type = type;
             this.replyTime = replyTime;
             this.replyFlag = replyFlag;
             this.roleType = roleType;
        }
		public String getRoleType() {
			return roleType;
		}
		public void setRoleType(String roleType) {
			this.roleType = roleType;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getReplyContent() {
			return replyContent;
		}
		public void setReplyContent(String replyContent) {
			this.replyContent = replyContent;
		}
		public Type getType() {
			return type;
		}
		public void setType(Type type) {
			this.type = type;
		}
		public String getReplyTime() {
			return replyTime;
		}
		public void setReplyTime(String replyTime) {
			this.replyTime = replyTime;
		}
		public String getReplyFlag() {
			return replyFlag;
		}
		public void setReplyFlag(String replyFlag) {
			this.replyFlag = replyFlag;
		}
		/**
		 * Two constants. A message made with the no-argument constructor has a null type until
		 * setType is called, so code that switches on it must allow for null.
		 */
		public enum Type
		{
			INCOMING, OUTCOMING
		}
}
