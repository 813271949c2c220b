#!/usr/bin/env python3
"""The pom's compiler <excludes> (run from a checkout root; build-list.py calls write).
  excl.py files POMFILE          -> prints the java files (under src/main/java) a pom's <excludes> leaves out
  excl.py write FILELIST         -> rewrites pom.xml's <excludes> to leave out exactly the files listed (compacted to dir/** where whole dirs are out)
"""
import fnmatch, os, re, sys
ROOT = 'src/main/java'
def all_files():
    out = []
    for d, _, fs in os.walk(ROOT):
        for f in fs:
            if f.endswith('.java'):
                out.append(os.path.relpath(os.path.join(d, f), ROOT))
    return sorted(out)
def patterns(pom):
    s = open(pom).read()
    block = re.search(r'<excludes>(.*?)</excludes>', s, re.S).group(1)
    return re.findall(r'<exclude>([^<]+)</exclude>', block)
def match(path, pat):
    # maven/plexus style: ** any dirs, * within a segment
    rx = '^' + re.escape(pat).replace(r'\*\*', '\0').replace(r'\*', '[^/]*').replace('\0', '.*') + '$'
    return re.match(rx, path) is not None
def excluded(pom):
    pats = patterns(pom)
    return [f for f in all_files() if any(match(f, p) for p in pats)]
def write(files):
    files = set(files)
    allf = all_files()
    # dirs whose every file (recursively) is excluded
    dirs = {}
    for f in allf:
        d = os.path.dirname(f)
        while d:
            dirs.setdefault(d, []).append(f)
            d = os.path.dirname(d)
    full = sorted(d for d, fs in dirs.items() if all(x in files for x in fs))
    top = [d for d in full if not any(d.startswith(o + '/') for o in full if o != d)]
    lines = ['%s/**' % d for d in top]
    for f in sorted(files):
        if not any(f.startswith(d + '/') for d in top):
            lines.append(f)
    lines.sort()
    s = open('pom.xml').read()
    body = ''.join('            <exclude>%s</exclude>\n' % l for l in lines)
    s = re.sub(r'(<excludes>\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + body.rstrip('\n') + m.group(3), s, flags=re.S)
    open('pom.xml', 'w').write(s)
    print('%d files left out, %d lines' % (len(files), len(lines)))
def main():
    if sys.argv[1] == 'files':
        print('\n'.join(excluded(sys.argv[2])))
    else:
        write([l.strip() for l in open(sys.argv[2]) if l.strip()])


if __name__ == '__main__':
    main()
