#!/usr/bin/env python3
"""Pins the resource ids that the code writes as numbers.

The id classes of the drawable package (ViewIds, StringIds, LayoutRes ...) hold the numbers the
code uses. For every resource that the merged res folders define, this writes a <public> entry
with that number, so aapt gives the resource exactly the id the code reads. Every view id of
ViewIds is defined too (an id needs no file). Resources that no res folder defines are not pinned:
aapt refuses a public symbol that is not defined.

Usage: pin-resources.py JAVA_DIR OUT_VALUES_DIR RES_DIR...
"""
import os
import re
import sys

# id class -> resource type
# AnimRes is left out: its numbers put anim at type 0x01, and Debian's aapt requires attr there
# ("First type is not attr!").
CLASSES = {
    "ViewIds": "id", "StringIds": "string", "AppStrings": "string", "DrawableIds": "drawable",
    "DimenIds": "dimen", "ArrayRes": "array", "RawIds": "raw",
    "LayoutRes": "layout", "LayoutIds": "layout", "Color2": "color", "ColorIds": "color",
    "Style": "style",
}
FIELD = re.compile(r"public\s+static\s+final\s+int\s+(\w+)\s*=\s*(-?(?:0x[0-9a-fA-F]+|\d+))\s*;")
VALUE_TAG = re.compile(r"<(string-array|integer-array|string|dimen|color|style|array|item)\b([^>]*)>")
ID_REF = re.compile(r"@\+id/(\w+)")


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for sub in os.listdir(res):
            kind = sub.split("-")[0]
            folder = os.path.join(res, sub)
            for name in os.listdir(folder):
                path = os.path.join(folder, name)
                if kind == "values":
                    text = open(path, encoding="utf-8").read()
                    for tag, attrs in VALUE_TAG.findall(text):
                        m = re.search(r'name="([^"]+)"', attrs)
                        if not m:
                            continue
                        if tag == "item":
                            t = re.search(r'type="([^"]+)"', attrs)
                            if t:
                                found.add((t.group(1), m.group(1)))
                            continue
                        kind2 = "array" if tag.endswith("array") else tag
                        found.add((kind2, m.group(1).replace(".", "_")))
                else:
                    found.add((kind, name.split(".")[0]))
                    if name.endswith(".xml"):
                        for ident in ID_REF.findall(open(path, encoding="utf-8").read()):
                            found.add(("id", ident))
    return found


def main():
    java_dir, out_dir, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
    have = defined(res_dirs)
    pins, ids = {}, []
    for cls, kind in CLASSES.items():
        path = os.path.join(java_dir, cls + ".java")
        if not os.path.exists(path):
            continue
        for name, value in FIELD.findall(open(path, encoding="utf-8").read()):
            number = int(value, 0) & 0xFFFFFFFF
            if kind == "id":
                ids.append(name)
            elif (kind, name) not in have:
                continue
            pins[(kind, name)] = number
    os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in ids:
            f.write('    <item type="id" name="%s" />\n' % name)
        f.write("</resources>\n")
    with open(os.path.join(out_dir, "public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name), number in sorted(pins.items(), key=lambda p: p[1]):
            f.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, number))
        f.write("</resources>\n")


if __name__ == "__main__":
    main()
