// Stand-in for RongCloud IMKit's IEmoticonTab (io.rong.imkit.emoticon), which no registry here serves: a tab of the emoticon board (the stand-in's input bar has none).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
