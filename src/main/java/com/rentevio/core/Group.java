/*
 * Holds a student group's id, name, members and optional leader. Each form of setLeader clears the
 * leader first and sets it only when the candidate is found among the members, matched either by
 * equals or by id. A candidate who is not a member therefore leaves the group with no leader.
 */
package com.rentevio.core;

/**
 * 学生分组
 */
public class Group
{
	private String gid, name;
	private Student leader;
	private Student[] members;

	public Group(String id, String name, Student[] members)
	{
		this.gid = id;
		this.name = name;
		this.members = members;
	}

	/**
	 * 获取组ID
	 */
	public String getId()
	{
		return gid;
	}

	/**
	 * 获取组长
	 */
	public Student getLeader()
	{
		return leader;
	}

	/**
	 * 获取组成员
	 */
	public Student[] getMembers()
	{
		return members;
	}

	/**
	 * 获取组名
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * 设置组长
	 * 
	 * @param leader
	 *            组长
	 */
	public void setLeader(Student leader)
	{
		this.leader = null;
		if (leader != null)
		{
			for (Student student : members)
			{
				if (student.equals(leader))
				{
					this.leader = leader;
					break;
				}
			}
		}
	}

	/**
	 * 设置组长
	 * 
	 * @param leaderId
	 *            组长ID
	 */
	public void setLeader(String leaderId)
	{
		this.leader = null;
		if (leaderId != null)
		{
			for (Student student : members)
			{
				if (student.getId().equals(leaderId))
				{
					// The stored leader is the matching member object itself, not a new object
					// built from the id.
					this.leader = student;
					break;
				}
			}
		}
	}
}
